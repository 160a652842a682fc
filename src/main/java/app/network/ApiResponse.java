/*
 * Gson fills these private fields by reflection from the JSON body; there are no setters, and a
 * field absent from the JSON stays false or null.
 */
package app.network;

/** The server's answer: a success flag, a message and the data. */
public class ApiResponse<T> {
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
