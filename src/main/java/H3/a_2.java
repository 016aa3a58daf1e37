package H3;

/** The ad currently held by an adapter. */
public interface a_2 {
}
