/*
 * gRPC load balancer provider for the "round_robin" policy. It is always available, has priority
 * 5, and builds a new RoundRobinPicker for each helper. Config parsing ignores its input and
 * returns a fixed string config.
 */
package balancer;

import io.grpc.LoadBalancer;
import io.grpc.LoadBalancerProvider;
import io.grpc.NameResolver;

import java.util.Map;

public final class RoundRobinProvider extends LoadBalancerProvider {
  public static final int ZERO = 0;
  private static final int DEFAULT_PRIORITY = 5;

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public int getPriority() {
    return DEFAULT_PRIORITY;
  }

  @Override
  public String getPolicyName() {
    return "round_robin";
  }

  @Override
  public LoadBalancer newLoadBalancer(LoadBalancer.Helper helper) {
    return new RoundRobinPicker(helper);
  }

  @Override
  public NameResolver.ConfigOrError parseLoadBalancingPolicyConfig(Map<String, ?> rawLoadBalancingPolicyConfig) {
    return NameResolver.ConfigOrError.fromConfig("no service config");
  }
}
