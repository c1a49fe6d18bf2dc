package scene;

/** The scene handed to the water renderer each frame; it carries no state of its own. */
public class Scene {
}
