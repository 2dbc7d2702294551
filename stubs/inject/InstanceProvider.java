package inject;

import javax.inject.Provider;

/** The dependency-injection Provider the generated code implements. */
public interface InstanceProvider extends Provider {
}
