package t3.utils.keys;

/** Decides whether a key press is taken. */
public interface KeyFilter
{
    boolean matches(int keyCode, int stateMask);
}
