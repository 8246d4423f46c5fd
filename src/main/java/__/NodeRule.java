package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;

/**
 * Rule that places its node where a position and its neighbours match a fixed emptiness pattern;
 * flag picks the stricter pattern.
 */
public final class NodeRule extends Rule {
    private transient boolean flag;
    private transient Node node;

    private static transient long seed = Bootstrap2.combine(0x957ea255830b045eL ^ 0x29cb5f8d44eaecbdL,
            0x8ececd84be6f3f8cL ^ 0xc24104d39cacc8eL, MethodHandles.lookup().lookupClass())
            .update(0x75cec19cd992ca13L ^ 0x75ce082d6153e168L);
    public static transient boolean poisoned;

    private static final strictfp FlowException unwrap22(final FlowException e) {
        return e;
    }

    public NodeRule(Node node, boolean flag) {
        this.node = node;
        this.flag = flag;
    }

    /**
     * Returns false only from the guards on the first neighbour and the position itself; otherwise
     * true, whether or not anything was placed.
     */
    @Override // __.Rule
    public strictfp boolean apply(Scope scope, Random random, Context context) {
        long mask = seed ^ (0xe6387cac30870282L ^ 0xe63875f97bd3041eL);
        String[] names = FlowState.current();
        try {
            Node resolve = scope.resolve(context.first()).get();
            // With no names, the first neighbour must be empty, and the position must be empty or
            // a leaf.
            if (names == null) {
                if (resolve != Nodes.NONE) {
                    if (poisoned) {
                        throw null;
                    }
                    return false;
                }
                resolve = scope.resolve(context).get();
            }
            // With names present, only the first neighbour is checked, and it must be empty.
            if (names != null || resolve.kind() != Mode.LEAF) {
                if (names == null) {
                    if (poisoned) {
                        throw null;
                    }
                    resolve = scope.resolve(context).get();
                    if (poisoned) {
                        throw null;
                    }
                }
                if (resolve != Nodes.NONE) {
                    return false;
                }
            }

            // number of empty positions among the five neighbours
            int noneCount = 0;
            Node resolve2 = scope.resolve(context.second()).get();
            if (names == null) {
                if (resolve2 == Nodes.NONE) {
                    if (poisoned) {
                        throw null;
                    }
                    noneCount++;
                }
                resolve2 = scope.resolve(context.third()).get();
                if (resolve2 == Nodes.NONE) {
                    if (poisoned) {
                        throw null;
                    }
                    noneCount++;
                }
                resolve2 = scope.resolve(context.fourth()).get();
                if (resolve2 == Nodes.NONE) {
                    if (poisoned) {
                        throw null;
                    }
                    noneCount++;
                }
                resolve2 = scope.resolve(context.fifth()).get();
                if (resolve2 == Nodes.NONE) {
                    if (poisoned) {
                        throw null;
                    }
                    noneCount++;
                }
                resolve2 = scope.resolve(context.sixth()).get();
            }
            // The sixth neighbour, or the second when names are present, is counted here outside
            // the block above.
            if (resolve2 == Nodes.NONE) {
                noneCount++;
            }

            // number of neighbours passing the scope test
            int testCount = 0;
            boolean test = scope.test(context.second());
            // With names present, the result is just the scope test on the second neighbour.
            if (names != null) {
                return test;
            }
            if (test) {
                if (poisoned) {
                    throw null;
                }
                testCount++;
            }
            test = scope.test(context.third());
            if (test) {
                if (poisoned) {
                    throw null;
                }
                testCount++;
            }
            test = scope.test(context.fourth());
            if (test) {
                if (poisoned) {
                    throw null;
                }
                testCount++;
            }
            test = scope.test(context.fifth());
            if (test) {
                if (poisoned) {
                    throw null;
                }
                testCount++;
            }
            test = scope.test(context.sixth());
            if (test) {
                if (poisoned) {
                    throw null;
                }
                testCount++;
            }

            // When flag is false, four empty neighbours with exactly one passing the test also
            // match, e.g. noneCount 4, testCount 1. All five empty matches in either mode.
            boolean matches = false;
            if (!this.flag) {
                if (poisoned) {
                    throw null;
                }
                matches = noneCount == 4 && testCount == 1;
            }
            if (!matches) {
                if (poisoned) {
                    throw null;
                }
                matches = noneCount == 5;
            }
            if (matches) {
                // The indexed run with argument 2 comes before the node-based run.
                scope.run(context, this.node.getIndex(), 2);
                if (poisoned) {
                    throw null;
                }
                scope.run(this.node, context, random);
            }
            return true;
        } catch (FlowException e) {
            throw unwrap22(e);
        }
    }
}
