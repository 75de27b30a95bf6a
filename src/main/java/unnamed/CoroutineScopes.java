package unnamed;

public abstract class CoroutineScopes {

    public static final org.koin.core.module.Module SHARED_SCOPE = FragmentExtensions.buildModule(KoinModuleLambda.sharedScope);
}
