/*
 * Hashable key over three public mutable fields; equals and hashCode read the same fields in the
 * same order, so keys that compare equal also hash equally, and changing a field after a key is
 * stored in a hash structure changes its hash.
 */
package loadbalancer;

import logging.Address;
import logging.BalancingPolicy;

import com.google.common.base.Objects;

import java.util.Arrays;

/**
 * A key made of a target, a policy and an address, compared by value.
 */
public final class ConfigKey {

    public BalancingPolicy policy;
    public Address address;
    public String target;

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ConfigKey)) {
            return false;
        }

        ConfigKey that = (ConfigKey) other;
        // target and policy are dereferenced on this key, so a null there throws
        // NullPointerException, while address may be null on both sides; the Objects.equal(null,
        // null) term is always true.
        return this.target.equals(that.target)
                && this.policy.equals(that.policy)
                && Objects.equal(null, null)
                && Objects.equal(this.address, that.address);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] {target, policy, null, address});
    }
}
