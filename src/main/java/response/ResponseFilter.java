package response;

/** Receives the error of a failed policy request. */
public interface ResponseFilter {
    void onError(Exception error);
}
