/*
 * Declares an empty interface, so implementing types need supply no methods.
 */
package section;

public interface Section {
}
