/*
 * Subclasses BaseTimer, constructed with argument 1, and adds a public elapsedMillis field.
 */
package app.timing;

import sp.BaseTimer;

public final class Timer2 extends BaseTimer
{
    public long elapsedMillis;

    public Timer2()
    {
        super(1);
    }
}
