/*
 * Maps build types to lowercase code strings; both is and equalsBuild compare a code against
 * INTERNAL's, so only INTERNAL gives true.
 */
package sdk.settings;

public enum BuildType
{
    DEBUG("debug"),
    STAGING("staging"),
    INTERNAL("internal"),
    RELEASE("release");

    private String code;

    BuildType(String build)
    {
        this.code = build;
    }

    /**
     * A null build throws NullPointerException when its code is read.
     */
    public static boolean is(BuildType build)
    {
        return  build.code.equals(INTERNAL.getCode());
    }

    public boolean equalsBuild()
    {
        return this.code.equals(INTERNAL.getCode());
    }

    public String getCode()
    {
        return code;
    }

    public boolean notEqualsBuild()
    {
        return !this.equalsBuild();
    }
}
