package app.reflect;

/**
 * Adds nothing; construction and flag handling are those of FunctionReference.
 */
public class FunctionReferenceImpl extends FunctionReference {
    /**
     * Every argument goes to the superclass unchanged and in the same order.
     */
    public FunctionReferenceImpl(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
