// Stand-in for desugar's runtime ThrowableExtension: prints the stack trace like Throwable.printStackTrace().
package com.google.devtools.build.android.desugar.runtime;

public class ThrowableExtension {
    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
