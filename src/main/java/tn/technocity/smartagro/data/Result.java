package tn.technocity.smartagro.data;

/**
 * Outcome of a data operation: either Success with its data or Error with the exception.
 */
public class Result<T> {
    // hide the private constructor to limit subclass types (Success, Error)
    private Result() {
    }

    public final static class Success<T> extends Result<T> {
        private final T data;

        public Success(T data) {
            this.data = data;
        }

        public T getData() {
            return this.data;
        }
    }

    /**
     * Raw subtype so one Error can be returned as a Result of any type.
     */
    @SuppressWarnings("rawtypes")
    public final static class Error extends Result {
        private final Exception error;

        public Error(Exception error) {
            this.error = error;
        }

        public Exception getError() {
            return this.error;
        }
    }
}
