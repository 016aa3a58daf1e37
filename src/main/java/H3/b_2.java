package H3;

/** An ad request: a is the placement id, b the query id. */
public class b_2 {
    public String a;
    public String b;
}
