package response;

/** Receives the body of a successful policy response. */
public interface ResponseMapper {
    void onResponse(Object response);
}
