package quaberen;

/**
 * The index (Z_PK) of the root folder of the iPhone photo library's albums; album paths are built
 * up to it.
 */
public class AlbumRoot {
    public static Integer rootIndex;
}
