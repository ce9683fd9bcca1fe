/*
 * Records where a mouse drag starts. On button press it stores the pointer position, in display
 * coordinates, in one shared reference and the target control's current location in another; on
 * release it clears the pointer reference. The caller supplies both references, so any code
 * holding them sees these values.
 */
package t3.utils.widgets;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;

class DragStartListener extends MouseAdapter
{
    final AtomicReference startPoint;
    final Control sourceControl;
    final AtomicReference startLocation;
    final Control targetControl;

    DragStartListener(final AtomicReference startPoint,
                      final Control sourceControl,
                      final AtomicReference startLocation,
                      final Control targetControl)
    {
        this.startPoint = startPoint;
        this.sourceControl = sourceControl;
        this.startLocation = startLocation;
        this.targetControl = targetControl;
    }

    @Override
    public void mouseDown(final MouseEvent e)
    {
        // Display coordinates are absolute, so the start point stays comparable even if the source
        // control moves during the drag.
        this.startPoint.set(this.sourceControl.toDisplay(e.x, e.y));
        this.startLocation.set(this.targetControl.getLocation());
    }

    @Override
    public void mouseUp(final MouseEvent e)
    {
        // the button was released: a null startPoint marks that no drag is in progress
        startPoint.set(null);
    }
}
