// Stand-in for the Kotlin runtime's kotlin.jvm.internal.Lambda (bundled here under a short name):
// the base class of a compiled Kotlin lambda, which records how many arguments it takes.
package we;

public abstract class BackupPaths {
    private final int arity;

    public BackupPaths(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }
}
