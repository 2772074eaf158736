package sdk.settings;

public enum HttpMethod2 {
    GET,
    POST
}
