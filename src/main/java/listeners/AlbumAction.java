package listeners;

public interface AlbumAction {
    /** active is the album's state before the action. */
    void run(Long id, boolean active);
}
