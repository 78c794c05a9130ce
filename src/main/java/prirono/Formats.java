package prirono;

/**
 * The flags of {@link QuantityFormatter#format(long, int)}: the sign bit and bits 5 to 8 select the
 * unit (0x20 duration, 0x40 bits per second, 0x60 bytes, 0x80 percent, 0xa0 millionths, 0xe0 date,
 * 0x100 thousandths, 0x180 permille; with the sign bit 0x20 per hour, 0x40 seconds as per minute,
 * 0x60 km/h as m/s), and 0x200 asks for the short form.
 */
public interface Formats
{
}
