package app.reflect;

/**
 * Adds nothing; construction and flag handling are those of FunctionReference2.
 */
public class FunctionReference extends FunctionReference2 {
    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
