package engine;

/**
 * A part of a scene, told apart by its type.
 */
public abstract class Component {

    public enum ComponentType {
        ANIMATION
    }

    public abstract ComponentType getType ();
}
