// Stand-in for the host: JEI's IFocusGroup.
package mezz.jei.api.recipe;

/** The ingredients the player is looking up; the host never focuses any. */
public interface IFocusGroup {
    IFocusGroup EMPTY = () -> true;

    boolean isEmpty();
}
