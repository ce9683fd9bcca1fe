/*
 * Keeps one handler per action id and, acting as a key filter, runs the handler whose action id
 * matches a key press.
 */
package t3.utils.actions;

import java.util.EnumMap;
import java.util.Map;

import t3.utils.keys.KeyFilter;

public class ActionExecutor implements KeyFilter
{
    private final Map<ActionId, Runnable> actions = new EnumMap<>(ActionId.class);

    public interface Binding
    {
        void execute(Runnable action);
    }

    public Binding forAction(ActionId id)
    {
        // Binding the same id again replaces its earlier handler.
        return action -> actions.put(id, action);
    }

    @Override
    public boolean matches(int keyCode, int stateMask)
    {
        // An EnumMap iterates in declaration order, so if two ids share an accelerator, the one
        // declared first runs. At most one handler runs per key press.
        for (Map.Entry<ActionId, Runnable> action : actions.entrySet())
            if (action.getKey().matches(keyCode, stateMask))
            {
                action.getValue().run();
                return true;
            }
        return false;
    }
}
