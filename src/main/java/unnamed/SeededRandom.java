/*
 * Small deterministic pseudo-random generator: each call mixes the stored seed into a new
 * non-negative value, keeps it as the next seed and returns it reduced to 0..32768. The same seed
 * therefore always gives the same sequence, and without an engine the seed is 0.
 */
package unnamed;

public class SeededRandom {
	private int seed = 0;

	public SeededRandom() {
		if (GameEngine.instance != null) {
			// Seeded from the engine clock in whole seconds.
			setSeed((int)GameEngine.instance.currentSeconds());
		}
	}

	public void setSeed(int value) {
		seed = value;
	}

	public float nextFloat() {
		// Dividing by 32769 keeps the result below 1, at most 32768/32769.
		return (float) nextValue() / 32769.0f;
	}

	public int nextInt(int limit) {
		// For a positive limit this gives 0..limit-1; limit 10 with a value of 16384 gives
		// 0.49998, then 4.
		return (int)(nextFloat() * limit);
	}

	/** Hashes the previous value into the next one, result in 0..32768 */
	public int nextValue() {
		int value = seed;
		value = (value >> 16) ^ (value ^ 0x3d);
		value = value + (value << 3);
		value = (value ^ (value >> 4)) * 668265261;
		value = value ^ (value >> 15);
		// The multiplication can overflow to a negative value, so the sign is flipped before the
		// value is stored.
		if (value < 0) {
			value = -value;
		}
		seed = value;
		int result = seed % 32769;
		return result;
	}
}
