/*
 * Tests whether a key code and modifier state mask match some rule.
 */
package t3.utils.keys;

public interface KeyFilter
{
    boolean matches(int keyCode, int stateMask);
}
