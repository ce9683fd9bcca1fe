/*
 * Builds a MaskedText password field with an empty initial value, whose inner text control echoes
 * a mask character chosen by platform; createWidget returns the same field.
 */
package t3.utils.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

import t3.utils.PlatformUtil;
import t3.utils.gui.MaskedText;

public class PasswordFieldFactory extends WidgetFactory
{
    public MaskedText createPasswordField(Composite parent)
    {
        // large bullet on Mac and Windows, asterisk elsewhere
        int bullet = 0x000025cf;
        int star = 0x2a;
        int echoChar = (PlatformUtil.isMac() || PlatformUtil.isWindows())
                ? bullet : star;

        MaskedText text = new MaskedText(parent, "", 128);
        // Both code points are below 0x10000, so the cast to char keeps them intact.
        text.getTextControl().setEchoChar((char) echoChar);
        return text;
    }

    @Override
    public Widget createWidget(Composite parent)
    {
        return createPasswordField(parent);
    }

}
