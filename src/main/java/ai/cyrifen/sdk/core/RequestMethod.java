/*
 * HTTP methods whose toString gives the verb that HttpRequestTask passes to setRequestMethod; POST
 * is the only constant.
 */
package ai.cyrifen.sdk.core;

public enum RequestMethod {
    POST("POST");

    private final String value;

    RequestMethod(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

}
