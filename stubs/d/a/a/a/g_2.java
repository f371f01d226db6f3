// Stand-in for the context wrapper of an obfuscated view library that can't be had: wraps the context as is.
package d.a.a.a;

import android.content.Context;
import android.content.ContextWrapper;

public class g_2 {

    public static Context b(Context base) {
        return new ContextWrapper(base);
    }
}
