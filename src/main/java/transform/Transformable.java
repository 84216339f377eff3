package transform;

/**
 * An object an animation moves.
 */
public interface Transformable {
}
