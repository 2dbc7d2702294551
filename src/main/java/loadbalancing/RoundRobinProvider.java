package loadbalancing;

import io.grpc.LoadBalancer;
import io.grpc.LoadBalancerProvider;
import io.grpc.NameResolver.ConfigOrError;

import java.util.Map;

public final class RoundRobinProvider extends LoadBalancerProvider {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final LoadBalancer newLoadBalancer(LoadBalancer.Helper job) {
        return new AppState(job);
    }

    @Override
    public String getPolicyName() {
        return "round_robin";
    }

    @Override
    public int getPriority() {
        // Priority 5 sits midway in gRPC's 0 to 10 range; for a given policy name the registry
        // picks the available provider with the highest priority.
        return 5;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public final ConfigOrError parseLoadBalancingPolicyConfig(Map rawLoadBalancingConfig) {
        // Returns the same fixed string as the config whatever map is given.
        return ConfigOrError.fromConfig("no service config");
    }
}
