package prirono;

import java.util.Random;

/**
 * The random numbers of a component tree, seeded from a shared generator.
 */
public final class RandomSource extends Random
{
	private static final long serialVersionUID = 1L;

	public RandomSource(Random seed)
	{
		// Takes one value from the shared generator as seed, which advances that generator.
		super(seed.nextLong());
	}
}
