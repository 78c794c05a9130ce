/*
 * Turns a long into text in the unit picked by bits of flags. Bit 0x200 (spaced) selects the
 * shorter variant in most branches. Several branches call format again with rewritten flags.
 */
package prirono;

public final class QuantityFormatter implements Formats
{
	public static String format(long number, int flags)
	{
		boolean spaced = ((flags & 0x200) != 0);
		// The mask keeps the sign bit and bits 5 to 8, so flags with bit 31 set give negative
		// labels, e.g. 0x80000020 gives -2147483616.
		switch (0x800001e0 & flags)
		{
		case -2147483616:
			// Keeping only bit 0x200 sends the recursive call to the default branch.
			return new StringBuilder().append(format(number, flags & 0x200)).append("/h").toString();
		case -2147483584:
			{
				if (number < 0)
					return "-" + format(-number, flags);
				// Example: 125 gives str "2", n2 5, ones 0 and frac 5, so "023578".charAt(5)
				// yields "2.08/m".
				int n2 = (int) (number % 60);
				String str = prirono.util.TextUtil.formatLong(number / 60);
				if ((n2 == 0) && spaced)
					return new StringBuilder().append(str).append("/m").toString();
				int ones = n2 / 6;
				int frac = n2 % 6;
				if ((frac == 0) && spaced)
					return new StringBuilder().append(str).append('.').append((char) (ones + '0')).append("/m").toString();
				return new StringBuilder().append(str).append('.').append((char) (ones + '0')).append("023578".charAt(frac)).append("/m").toString();
			}
		case -2147483552:
			// Multiplies before dividing and reuses the 256 branch. Example: 36000 becomes 10000,
			// printed as "10/s".
			return new StringBuilder().append(format(5L * number / 18L, (flags & 0x200) | 0x100)).append("/s").toString();
		case 32:
			return spaced ? prirono.util.DurationFormat.toShortString(number) : prirono.util.DurationFormat.toLongString(number);
		case 64:
			{
				if (!spaced)
					return new StringBuilder().append(prirono.util.TextUtil.formatLong(number)).append(" b/s").toString();
				String str2 = prirono.util.TextUtil.formatSize(number);
				// A formatSize result ending in a letter gets "b/s" attached directly; otherwise a
				// space separates them.
				if (Character.isLetter(str2.charAt(str2.length() - 1)))
				{		
					return new StringBuilder().append(str2).append("b/s").toString();
				}
				return new StringBuilder().append(str2).append(" b/s").toString();
			}
		case 96:
			{
				String str3;
				if (spaced)
					str3 = prirono.util.TextUtil.formatSize(number);
				else
					str3 = prirono.util.TextUtil.formatLong(number);
				if (Character.isDigit(str3.charAt(str3.length() - 1)))
					return new StringBuilder().append(str3).append(" B").toString();
				else
					return new StringBuilder().append(str3).append('B').toString();
			}
		case 128:
			if (number == 0)
				return "0";
			return new StringBuilder().append(number).append(" %").toString();
		case 160:
			{
				if (number == 0)
					return "0";
				String sign = "";
				if (number < 0)
				{
					sign = "-";
					number = -number;
				}
				if (spaced)
				{
					// In spaced mode, 250000 prints "25 %" and 12000 prints "1.2 %" (s2 is 12).
					if ((number >= 10000000L) && (number % 1000000L == 0))
						return new StringBuilder().append(sign).append(prirono.util.TextUtil.formatLong(number / 1000000L)).append("/1")
								.toString();
					if (number % 10000L == 0)
						return new StringBuilder().append(sign).append(number / 10000L).append(" %").toString();
					if (number % 1000L == 0)
					{
						long s2 = (number / 1000L);
						return new StringBuilder().append(sign).append(s2 / 10L).append(".").append(s2 % 10L).append(" %")
								.toString();
					}
				}
				// Prints four decimals. Example: 10005 gives d2 "5", z "000" and "1.0005 %". z is
				// fixed before spaced mode strips trailing zeros, so 12340 prints "1.234 %".
				if ((number >= 1000L) && (number <= 1000000L))
				{
					int n2 = (int) number;
					String d2 = Integer.toString(n2 % 10000);
					String z = "000".substring(d2.length() - 1);
					if (spaced)
					{
						while (d2.endsWith("0"))
							d2 = d2.substring(0, d2.length() - 1);
					}
					return new StringBuilder().append(sign).append(n2 / 10000).append(".").append(z).append(d2).append(" %").toString();
				}
				// Values below 1000 or above 1000000 that no rule above caught are printed as ppm.
				return new StringBuilder().append(sign).append(prirono.util.TextUtil.formatLong(number)).append(" ppm").toString();
			}
		case 224:
			return spaced ? prirono.util.DateFormats.formatDateShort(number) : prirono.util.DateFormats.formatDate(number);
		case 256:
			{
				if (number == 0)
					return "0";
				prirono.util.CharArrayBuilder sb = new prirono.util.CharArrayBuilder(32);
				if (number < 0)
				{
					number = -number;
					sb.pushChar('-');
				}
				int fraction = (int) (number % 1000L);
				number /= 1000L;
				// With no fraction, spaced mode uses formatSize for the whole part.
				if (!spaced || (fraction != 0))
					sb.appendString(prirono.util.TextUtil.formatLong(number));
				else
					sb.appendString(prirono.util.TextUtil.formatSize(number));
				if (fraction != 0)
				{
					sb.pushChar('.');
					// Spaced mode drops trailing zeros. Example: fraction 500 prints ".5" and 50
					// prints ".05", while unspaced 5 prints ".005".
					if (spaced && ((fraction % 10) == 0))
					{
						if ((fraction % 100) == 0)
							sb.appendInt(fraction / 100);
						else
						{
							if (fraction < 100)
								sb.pushChar('0');
							sb.appendInt(fraction / 10);
						}
					}
					else
					{
						if (fraction < 100)
							sb.pushChar('0');
						if (fraction < 10)
							sb.pushChar('0');
						sb.appendInt(fraction);
					}
				}
				return sb.toString();
			}
		case 384:
			if (number == 0)
				return "0";
			return new StringBuilder().append(number).append(" permille").toString();
		default:
			return spaced ? prirono.util.TextUtil.formatSize(number) : prirono.util.TextUtil.formatLong(number);
		}
	}
}
