package com.velneria.timapi.protocol;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

/**
 * A time and date read from or written to a SIXml attribute with a date pattern. Fields the
 * pattern does not hold are 0, the day 1; the zone offset is kept when the pattern holds one.
 */
public class TimeDate
{
	private final int year;
	private final int month;
	private final int day;
	private final int hour;
	private final int minute;
	private final int second;
	private final ZoneOffset offset;
	
	/**
	 * Parses text with the pattern (DateTimeFormatter letters, e.g. "yyyyMMdd'T'HHmmssZ" or
	 * "MMyy"). Text not matching the pattern throws DateTimeParseException.
	 */
	public TimeDate(String pattern, String text)
	{
		TemporalAccessor parsed = DateTimeFormatter.ofPattern(pattern).parse(text);
		year = field(parsed, ChronoField.YEAR, 0);
		month = field(parsed, ChronoField.MONTH_OF_YEAR, 1);
		day = field(parsed, ChronoField.DAY_OF_MONTH, 1);
		hour = field(parsed, ChronoField.HOUR_OF_DAY, 0);
		minute = field(parsed, ChronoField.MINUTE_OF_HOUR, 0);
		second = field(parsed, ChronoField.SECOND_OF_MINUTE, 0);
		offset = parsed.isSupported(ChronoField.OFFSET_SECONDS) ? ZoneOffset.ofTotalSeconds(parsed.get(ChronoField.OFFSET_SECONDS)) : null;
	}
	
	/**
	 * Writes the time and date with the pattern. Without a parsed offset the local zone is used.
	 */
	public String format(String pattern)
	{
		LocalDateTime local = LocalDateTime.of(year, month, day, hour, minute, second);
		return DateTimeFormatter.ofPattern(pattern).format(offset != null ? local.atOffset(offset) : local.atZone(ZoneId.systemDefault()));
	}
	
	public int getYear() { return year; }
	
	public int getMonth() { return month; }
	
	public int getDay() { return day; }
	
	public int getHour() { return hour; }
	
	public int getMinute() { return minute; }
	
	public int getSecond() { return second; }
	
	private static int field(TemporalAccessor parsed, ChronoField field, int absent)
	{
		return parsed.isSupported(field) ? parsed.get(field) : absent;
	}
}
