/*
 * Mutable holder of four strings (title, time, message, id) with plain getters and setters; every
 * field is null until set, and no setter validates or transforms its input.
 */
package notification;

public class NotificationData {
    private String title;
    private String time;
    private String message;
    private String id;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setId(String id) {
        this.id = id;
    }
}
