package j5;

/** Stand-in for a minified flow collector type kept across a suspension. */
public interface a_2 {
}
