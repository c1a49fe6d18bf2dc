// Stand-in for play-services' API callback handler (type only; MainExecutor keeps its looper apart).
package handler;

public class CallbackHandler {
}
