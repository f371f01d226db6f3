// Stand-in for the obfuscated media player that PlayerService holds: it plays nothing.
package c.c.b.a;

public class v {

    // Whether it plays
    public boolean f() {
        return false;
    }
}
