/*
 * An immutable record of one recommended game: the subject, id, image string, type name and play
 * count are set once by the constructor and only read back through getters, since every field is
 * final.
 */
package g.i.a.m0;

/** One recommended game. */
public class GameItem {
    private final String subject;
    private final int gameId;
    private final String images;
    private final String gameTypeName;
    private final int playNum;

    public GameItem(String subject, int gameId, String images, String gameTypeName, int playNum) {
        this.subject = subject;
        this.gameId = gameId;
        this.images = images;
        this.gameTypeName = gameTypeName;
        this.playNum = playNum;
    }

    public String getSubject() {
        return subject;
    }

    public int getGameId() {
        return gameId;
    }

    public String getImages() {
        return images;
    }

    public String getGameTypeName() {
        return gameTypeName;
    }

    public int getPlayNum() {
        return playNum;
    }
}
