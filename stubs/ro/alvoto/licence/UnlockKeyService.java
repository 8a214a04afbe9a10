/*
 * Stand-in for the vendor's unlock-key service, a licence server this project does not have.
 * It refuses every key, so the licence-locked options stay locked.
 */
package ro.alvoto.licence;

public final class UnlockKeyService
{
	private UnlockKeyService()
	{
	}

	/**
	 * Always false: no key is valid without the vendor's service.
	 */
	public static boolean isValid(String unlockKey)
	{
		return false;
	}
}
