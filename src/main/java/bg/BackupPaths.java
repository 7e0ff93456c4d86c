package bg;

/**
 * The FTP server answered a command with an error reply.
 */
public class BackupPaths extends Exception {
    private final int code;

    public BackupPaths(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
