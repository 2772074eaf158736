/*
 * Pairs a key with a target and a volatile active flag, which starts true; the volatile flag lets
 * a change made on one thread be seen by others.
 */
package app.pairs;

public final class Binding
{
    public final Object key;
    public final Target  target;
    volatile public boolean active;

    public Binding(Object key, Target target)
    {
        this.key = key;
        this.target = target;

        this.active = true;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof Binding)
        {
            Binding other = (Binding) o;
            // Keys must be the same object, not merely equal, while targets are compared with
            // Target.equals.
            return  this.key == other.key && this.target.equals(other.target);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return this.key.hashCode() + this.target.value.hashCode();
    }
}
