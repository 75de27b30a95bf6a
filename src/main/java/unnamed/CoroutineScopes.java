package unnamed;

public abstract class CoroutineScopes {

    public static final ModuleBuilder SHARED_SCOPE = FragmentExtensions.buildModule(KoinModuleLambda.sharedScope);
}
