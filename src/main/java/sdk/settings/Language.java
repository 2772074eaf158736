/*
 * Maps the supported locales to their codes and resolves an input string to one of them by
 * case-insensitive prefix.
 */
package sdk.settings;

public enum Language
{
    NL("nl_BE"),
    FR("fr_BE"),
    EN("en_EN");

    private String code;

    Language(String code)
    {
        this.code = code;
    }

    public static Language fromLanguage(String language)
    {
        // Inputs shorter than two characters are refused, so a lone letter cannot match.
        if (language == null || language.length() < 2)
        {
            throw new IllegalArgumentException("Unsupported language: " + language);
        }
        // Codes are tried in declaration order and the first prefix hit wins: "fr" and "FR_be"
        // give FR, while "de" throws.
        for (Language lang : values())
        {
            if (lang.code.toLowerCase().startsWith(language.toLowerCase()))
            {
                return lang;
            }
        }
        throw new IllegalArgumentException("Unsupported language: " + language);

    }

    public String getCode()
    {
        return this.code;
    }
}
