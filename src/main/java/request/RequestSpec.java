package request;

/** Where a policy request goes: its address. */
public interface RequestSpec {
    String getUrl();
}
