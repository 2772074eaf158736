/*
 * Three consent states; the declaration order fixes their ordinal values.
 */
package sdk.settings;

public enum ConsentStatus
{
    UNKNOWN,
    ACCEPTED,
    REFUSED
}
