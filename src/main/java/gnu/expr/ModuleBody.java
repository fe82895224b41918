package gnu.expr;

/** Base class of a module's frames: the objects that hold a closure's captured variables. */
public class ModuleBody {
}
