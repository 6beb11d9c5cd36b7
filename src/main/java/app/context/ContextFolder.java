/*
 * Supplies two shared two-argument fold operations, chosen by variant; stringFolder builds a text
 * listing of elements, and contextFolder merges each element into the accumulated context so that
 * an interceptor ends up as the first argument of the outermost CombinedContext.
 */
package app.context;

import function.Operation;

import lambda.LambdaBase;

/**
 * Variant 0 joins the elements into a string; any other variant combines the
 * accumulated context with the element.
 */
public final class ContextFolder extends LambdaBase implements Operation {

    public final int variant;
    public static final ContextFolder stringFolder = new ContextFolder(2, 0);

    public static final ContextFolder contextFolder = new ContextFolder(2, 1);

    /**
     * The arity goes to LambdaBase; both shared instances pass 2, matching the two arguments fold
     * takes.
     */
    public ContextFolder(int arity, int variant) {
        super(arity);

        this.variant = variant;
    }

    @Override
    public final Object fold(Object first, Object second) {
        switch (variant) {
            case 0:
                String acc = (String) first;
                Element element = (Element) second;
                // An empty accumulator gives just the element's text, so folding A then B from ""
                // gives "A" and then "A, B".
                return acc.length() == 0 ? element.toString() : acc + ", " + element;

            default:
                CoroutineContext context = (CoroutineContext) first;
                Element spool = (Element) second;
                CoroutineContext element2 = spool;

                // Removing any element with the same key first means the new element replaces it
                // instead of appearing twice.
                CoroutineContext minus = context.minusKey(spool.getKey());
                EmptyCoroutineContext emptyCoroutineContext = EmptyCoroutineContext.INSTANCE;
                // If nothing else remains, the result is the element by itself.
                if (minus != emptyCoroutineContext) {
                    InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
                    // An interceptor left in the remainder is taken out so it can be placed ahead
                    // of the new element and the other elements.
                    ContinuationInterceptor interceptor = (ContinuationInterceptor) minus.get(interceptorKey);
                    if (interceptor == null) {
                        element2 = new CombinedContext(spool, minus);
                    } else {
                        CoroutineContext minusinter = minus.minusKey(interceptorKey);
                        // When the interceptor was the only thing left, the result pairs it with
                        // the new element alone.
                        if (minusinter == emptyCoroutineContext) {
                            element2 = new CombinedContext(interceptor, element2);
                        } else {
                            element2 = new CombinedContext(interceptor, new CombinedContext(spool, minusinter));
                        }
                    }
                }
                return element2;
        }
    }

}
