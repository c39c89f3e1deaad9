/*
 * Models a time quantity held as text: a number, optionally followed by one unit key (year, day,
 * hour, minute or second), and does arithmetic on it. Each operation converts both operands to
 * seconds with BigDecimal and combines them. It then converts the total back into the first
 * operand's unit, or the second's when the first has none. A second operand carrying the percent
 * key is read as a share of the first, not as a time. The receiver records its operand and result,
 * which getStrResult reads back.
 */
package com.nornevel.timecalculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class TimeNumber {

    /**
     * Second operand of the latest operation. convertFromSecondsToFirstUnit reads it to borrow
     * units when this value is unitless, so each operation sets it before converting.
     */
    private TimeNumber mTN2;

    /**
     * Raw text, not checked here. A malformed value fails only when converted to seconds, with a
     * NumberFormatException from BigDecimal.
     */
    private String mStrTimeNumber;

    private String mOperator = "";

    /**
     * The year is a fixed 365 days (365 × 86400 = 31536000 seconds), with no leap days.
     */
    private BigDecimal SecondsPerYear =new BigDecimal("31536000");
    private BigDecimal SecondsPerDay = new BigDecimal("86400");
    private BigDecimal SecondsPerHour = new BigDecimal("3600");
    private BigDecimal SecondsPerMinute = new BigDecimal("60");
    private BigDecimal SecondsPerSecond = new BigDecimal("1");

    /**
     * Result of the latest operation; it stays null until add, subtract, multiply or divide has
     * run.
     */
    private TimeNumber mTNResult;

    TimeStateMachine.Key key;



    public TimeNumber(String TN)
    {
        mStrTimeNumber = TN;
    }



    /**
     * Sums in seconds and gives the sum in the first operand's unit: 1 hour plus 30 minutes is
     * 3600 + 1800 = 5400 seconds, and 5400 / 3600 gives 1.5 hours. A percent operand grows the
     * base by that share: 2 hours plus 10 percent is 7200 + 720 = 7920 seconds, or 2.2 hours.
     */
    public TimeNumber add(TimeNumber TN) {
        mTN2 = TN;
        mOperator = TimeStateMachine.Key.ADD.strValue();


        //...Check for percent...
        if (mTN2.toStringValue().contains(TimeStateMachine.Key.PERCENT.strValue())) {
            BigDecimal baseAmount = convertToSeconds();
            BigDecimal per = new BigDecimal(mTN2.toStringValue().replace(TimeStateMachine.Key.PERCENT.strValue(), ""));
            per = per.divide(new BigDecimal("100"));
            BigDecimal percentValue = baseAmount.multiply(per);
            if (percentValue.equals(new BigDecimal("0.0"))) {
                percentValue = per;
            }
            BigDecimal r = baseAmount.add(percentValue);

            mTNResult = convertFromSecondsToFirstUnit(r);
            return mTNResult;
        }
        else {
            BigDecimal n1 = convertToSeconds();
            BigDecimal n2 = mTN2.convertToSeconds();
            BigDecimal r = n1.add(n2);
            mTNResult = convertFromSecondsToFirstUnit(r);
            return mTNResult;
        }
    }

    /**
     * Works like add. A percent operand shrinks the base, so 2 hours minus 25 percent is 7200 −
     * 1800 = 5400 seconds, or 1.5 hours. A larger second operand gives a negative result.
     */
    public TimeNumber subtract(TimeNumber TN) {
        mTN2 = TN;
        mOperator = TimeStateMachine.Key.SUBTRACT.strValue();


        //...Check for percent...
        if (mTN2.toStringValue().contains(TimeStateMachine.Key.PERCENT.strValue())) {
            BigDecimal baseAmount = convertToSeconds();
            BigDecimal per = new BigDecimal(mTN2.toStringValue().replace(TimeStateMachine.Key.PERCENT.strValue(), ""));
            per = per.divide(new BigDecimal("100"));
            BigDecimal percentValue = baseAmount.multiply(per);
            BigDecimal r = baseAmount.subtract(percentValue);

            mTNResult = convertFromSecondsToFirstUnit(r);
            return mTNResult;
        }
        else {

            BigDecimal n1 = convertToSeconds();
            BigDecimal n2 = mTN2.convertToSeconds();
            BigDecimal r = n1.subtract(n2);
            mTNResult = convertFromSecondsToFirstUnit(r);
            return mTNResult;
        }
    }



    /**
     * A unitless factor scales the time: 2 hours times 3 is 7200 × 3 = 21600 seconds, or 6 hours.
     * A percent operand takes that share of the base, so 50 percent of 2 hours is 1 hour.
     */
    public TimeNumber multiply(TimeNumber TN) {
        mTN2 = TN;
        mOperator = TimeStateMachine.Key.MULTIPLY.strValue();


        //...Check for percent...
        if (mTN2.toStringValue().contains(TimeStateMachine.Key.PERCENT.strValue())) {
            BigDecimal baseAmount = convertToSeconds();
            BigDecimal per = new BigDecimal(mTN2.toStringValue().replace(TimeStateMachine.Key.PERCENT.strValue(), ""));
            per = per.divide(new BigDecimal(100));
            BigDecimal r = baseAmount.multiply(per);

            mTNResult = convertFromSecondsToFirstUnit(r);
            return mTNResult;
        }
        else {

            BigDecimal n1 = convertToSeconds();
            BigDecimal n2 = mTN2.convertToSeconds();
            BigDecimal r = n1.multiply(n2);
            mTNResult = convertFromSecondsToFirstUnit(r);
            return mTNResult;
        }
    }


    /**
     * Quotients are taken to 20 decimal places with HALF_UP. A zero divisor makes BigDecimal throw
     * ArithmeticException. Dividing by a percent scales up, so 2 hours divided by 50 percent is 4
     * hours.
     */
    public TimeNumber divide(TimeNumber TN) {
        mTN2 = TN;
        mOperator = TimeStateMachine.Key.DIVIDE.strValue();


        //...Check for percent...
        if (mTN2.toStringValue().contains(TimeStateMachine.Key.PERCENT.strValue())) {
            BigDecimal baseAmount = convertToSeconds();
            BigDecimal per = new BigDecimal(mTN2.toStringValue().replace(TimeStateMachine.Key.PERCENT.strValue(), ""));
            per = per.divide(new BigDecimal("100.0"));
            BigDecimal r = baseAmount.divide(per, 20, RoundingMode.HALF_UP);

             mTNResult = convertFromSecondsToFirstUnit(r);
            return mTNResult;
        }
        else {

            BigDecimal n1 = convertToSeconds();
            BigDecimal n2 = mTN2.convertToSeconds();
            BigDecimal r = n1.divide(n2, 20, RoundingMode.HALF_UP);


            //if both operands have units, or both are unitless,
            //the return value is unitless

            Boolean boolFirstNumberContainsUnits = false;
            // A value counts as having units exactly when its whole text fails to parse as a
            // BigDecimal.
            try {
                new BigDecimal(mStrTimeNumber);
            } catch (Exception e) {
                boolFirstNumberContainsUnits = true;
            }

            Boolean boolSecondNumberContainsUnits = false;
            try {
                new BigDecimal(mTN2.toStringValue());
            } catch (Exception e) {
                boolSecondNumberContainsUnits = true;
            }

            // Operands of the same kind give a plain ratio: 2 hours divided by 30 minutes is 7200
            // / 1800 = 4, returned as "4" with no unit. With units on one side only, 2 hours
            // divided by 4 is 1800 seconds, shown as 0.5 hours.
            if (boolFirstNumberContainsUnits && boolSecondNumberContainsUnits) {
                mTNResult = new TimeNumber(r.stripTrailingZeros().toPlainString());
            }
            else if(!boolFirstNumberContainsUnits && !boolSecondNumberContainsUnits){
                mTNResult = new TimeNumber(r.stripTrailingZeros().toPlainString());
            }
            else {
                //Only one operand has units: keep those units.
                mTNResult = convertFromSecondsToFirstUnit(r);
            }
            return mTNResult;
        }
    }

    /**
     * The unitless test comes first because mTN2 is consulted only when this value has no unit. If
     * neither text holds a unit key, the number stays in seconds and no unit is appended.
     */
    private TimeNumber convertFromSecondsToFirstUnit(BigDecimal z) {
        String strTN1 = "";
        String strUnits = "";

        //convert
        //The result takes the units of the first operand. If the first
        //operand is unitless, the units of the second operand are used.
        try {
            new BigDecimal(mStrTimeNumber);  //if we have a unitless value
            strTN1 = mTN2.toStringValue();
        }catch (Exception e) {
            strTN1 = mStrTimeNumber;  //the first number to be operated on
        }

        // Keys are tested from year down to second, and the first key found wins.
        if (strTN1.contains(TimeStateMachine.Key.YEAR.strValue())) {
            z = z.divide(SecondsPerYear, 20, RoundingMode.HALF_UP);
            strUnits = TimeStateMachine.Key.YEAR.strValue();
        }
        else if (strTN1.contains(TimeStateMachine.Key.DAY.strValue())) {
            z = z.divide(SecondsPerDay, 20, RoundingMode.HALF_UP);
            strUnits = TimeStateMachine.Key.DAY.strValue();
        }
        else if (strTN1.contains(TimeStateMachine.Key.HOUR.strValue())) {
            z = z.divide(SecondsPerHour, 20, RoundingMode.HALF_UP);
            strUnits = TimeStateMachine.Key.HOUR.strValue();
        }
        else if (strTN1.contains(TimeStateMachine.Key.MINUTE.strValue())) {
            z = z.divide(SecondsPerMinute, 20, RoundingMode.HALF_UP);
            strUnits = TimeStateMachine.Key.MINUTE.strValue();
        }
        else if (strTN1.contains(TimeStateMachine.Key.SECOND.strValue())) {
            z = z.divide(SecondsPerSecond, 20, RoundingMode.HALF_UP);
            strUnits = TimeStateMachine.Key.SECOND.strValue();
        }

        // The value is cut to 20 significant digits and trailing zeros are stripped, so 1.50000
        // prints as 1.5 and a whole 6 prints with no decimal point.
        MathContext mc = new MathContext(20 ,RoundingMode.HALF_UP);
        String strZ = z.round(mc).stripTrailingZeros().toPlainString();

        return new TimeNumber(strZ + strUnits);
    }

    private String stripEndingZeros(String strZ) {
        BigDecimal bd = new BigDecimal(strZ);
        return bd.stripTrailingZeros().toPlainString();
    }


    public String toStringValue() {
        return mStrTimeNumber;
    }

    /**
     * Splits this value into whole years, days, hours, minutes and seconds joined by "&"; 3725
     * seconds gives 1 hour, 2 minutes and 5 seconds. Each stage adds the remainder to a zero of
     * the next smaller unit, so the arithmetic converts it. It keeps the integer part by cutting
     * the text at the decimal point, then subtracts that part to carry the rest down.
     */
    public String getCompoundResult() {
        String out = "";

        boolean isNegativeNumber = false;
        // Works on a copy, so this object's recorded operand and result are untouched. A value
        // holding the subtract key is made positive so that cutting at the decimal point always
        // drops the fraction downward; the sign is put back at the end.
        TimeNumber TNStart = new TimeNumber(this.toStringValue());
        if (TNStart.toStringValue().contains(TimeStateMachine.Key.SUBTRACT.strValue())) {
            TNStart = TNStart.multiply(new TimeNumber("-1"));
            isNegativeNumber = true;
        }

        //Calculate the years
        TimeNumber TNYear = new TimeNumber("0yr");
        // Adding to a zero year value converts the value into years, because the result takes the
        // first operand's unit. The value is rounded to whole seconds first, so a remainder of 59.5
        // seconds or more carries into the minutes.
        BigDecimal BDWholeSeconds = TNStart.convertToSeconds().setScale(0, RoundingMode.HALF_UP);
        TNYear = TNYear.add(new TimeNumber(BDWholeSeconds.toPlainString() + TimeStateMachine.Key.SECOND.strValue()));
        String year = new BigDecimal(TNYear.toStringValue().replace(TimeStateMachine.Key.YEAR.strValue(), "")).toPlainString();
        if (year.contains(".")) {
            year = year.substring(0, year.indexOf("."));
        }
        TimeNumber TNTempToSubtract = new TimeNumber(year + TimeStateMachine.Key.YEAR.strValue());
        TimeNumber TNYearRemainder = TNYear.subtract(TNTempToSubtract);

        //Calculate the days; a small offset absorbs rounding error before truncating
        TimeNumber TNDay = new TimeNumber("0day");
        TNDay = TNDay.add(TNYearRemainder);
        BigDecimal BDDays = new BigDecimal(TNDay.toStringValue().replace(TimeStateMachine.Key.DAY.strValue(), ""));
        // Repeated divisions leave values such as 2.99999999996 days. Adding 0.00000005 lifts that
        // to 3.00000004996, so truncation gives 3 and not 2, and the next stage sees a tiny
        // remainder rather than nearly a full day.
        BigDecimal BDOffset = new BigDecimal("0.00000005");
        BigDecimal BDDaysPlusOffset = BDDays.add(BDOffset);
        String day = BDDaysPlusOffset.toPlainString();
        if (day.contains(".")) {
            day = day.substring(0, day.indexOf("."));
        }

        //Calculate the hours
        TNTempToSubtract = new TimeNumber(day + TimeStateMachine.Key.DAY.strValue());
        // The remainder is in days and turns into hours when added to the zero-hour value. The
        // hour and minute stages repeat the offset-and-truncate step.
        TimeNumber TNDayRemainder = TNDay.subtract(TNTempToSubtract);
        TimeNumber TNHour = new TimeNumber("0hr");
        TNHour= TNHour.add(TNDayRemainder);
        BigDecimal BDHours = new BigDecimal(TNHour.toStringValue().replace(TimeStateMachine.Key.HOUR.strValue(), ""));
        BDOffset = new BigDecimal("0.00000005");
        BigDecimal BDHoursPlusOffset = BDHours.add(BDOffset);
        String hour = BDHoursPlusOffset.toPlainString();
        if (hour.contains(".")) {
            hour = hour.substring(0, hour.indexOf("."));
        }

        //Calculate the minutes
        TNTempToSubtract = new TimeNumber(hour + TimeStateMachine.Key.HOUR.strValue());
        TimeNumber TNHourRemainder = TNHour.subtract(TNTempToSubtract);
        TimeNumber TNMinute = new TimeNumber("0min");
        TNMinute= TNMinute.add(TNHourRemainder);
        BigDecimal BDMinutes = new BigDecimal(TNMinute.toStringValue().replace(TimeStateMachine.Key.MINUTE.strValue(), ""));
        BDOffset = new BigDecimal("0.00000005");
        BigDecimal BDMinutesPlusOffset = BDMinutes.add(BDOffset);
        String minute = BDMinutesPlusOffset.toPlainString();
        if (minute.contains(".")) {
            minute = minute.substring(0, minute.indexOf("."));
        }

        //Calculate the seconds, rounded to the nearest whole second
        TNTempToSubtract = new TimeNumber(minute + TimeStateMachine.Key.MINUTE.strValue());
        TimeNumber TNMinuteRemainder = TNMinute.subtract(TNTempToSubtract);
        TimeNumber TNSecond = new TimeNumber("0sec");
        TNSecond= TNSecond.add(TNMinuteRemainder);

        BigDecimal BDSeconds = new BigDecimal(TNSecond.toStringValue().replace(TimeStateMachine.Key.SECOND.strValue(), ""));
        // Adding 0.5 before truncating rounds half up: 4.6 becomes 5.1 and gives 5, while 4.4
        // becomes 4.9 and gives 4.
        BDOffset = new BigDecimal("0.5");
        BigDecimal BDSecondsPlusHalf = BDSeconds.add(BDOffset);
        String second = BDSecondsPlusHalf.toPlainString();
        if (second.contains(".")) {
            second = second.substring(0, second.indexOf("."));
        }

        TNTempToSubtract = new TimeNumber(second + TimeStateMachine.Key.SECOND.strValue());
        TimeNumber TNSecondRemainder = TNSecond.subtract(TNTempToSubtract);
        BigDecimal BDSecondsRemain = new BigDecimal("0.0");

        // Zero parts are left out, so 1 day and 5 seconds prints as just those two parts.
        if (!year.equals("0")) {
            out += year + TimeStateMachine.Key.YEAR.strValue() + "&";
        }
        if (!day.equals("0")) {
            out += day + TimeStateMachine.Key.DAY.strValue() + "&";
        }
        if (!hour.equals("0")) {
            out += hour + TimeStateMachine.Key.HOUR.strValue() + "&";
        }
        if (!minute.equals("0")) {
            out += minute + TimeStateMachine.Key.MINUTE.strValue() + "&";
        }
        if (!second.equals("0")) {
            out += second + TimeStateMachine.Key.SECOND.strValue() + "&";
        }
        if (out.endsWith("&")) {
            out = out.substring(0, out.length() - 1);
        }

        //Under one second: show the seconds rounded to milliseconds
        if (out.equals("")) {
            TimeNumber TNSecond1 = new TimeNumber("0sec");
            // This uses the sign-flipped copy; the sign is put back at the end.
            TNSecond1 = TNSecond1.add(TNStart);
            // This branch is reached only when every part rounded to zero. Adding 0.0005
            // (unitless, so seconds), scaling by 1000 and cutting at the point rounds to
            // milliseconds: 0.1234 becomes 0.1239, then 123.9, kept as 123, then divided back to
            // 0.123 seconds.
            TimeNumber TNHalf = new TimeNumber("0.0005");
            TNSecond1 = TNSecond1.add(TNHalf);
            TNSecond1 = TNSecond1.multiply(new TimeNumber("1000"));
            second = new BigDecimal(TNSecond1.toStringValue().replace(TimeStateMachine.Key.SECOND.strValue(), "")).toPlainString();
            if (second.contains(".")) {
                second = second.substring(0, second.indexOf("."));
                BigDecimal secs = new BigDecimal(second).divide(new BigDecimal("1000"));
                out = secs.stripTrailingZeros().toPlainString() + TimeStateMachine.Key.SECOND.strValue();
            }
        }

        if (isNegativeNumber) {
            //negate every part of the compound result
            out = "-" + out;
            // Each part gets its own minus sign, so a result of 1 hour and 30 minutes comes out
            // with a minus before both the hour part and the minute part.
            out = out.replace("&", "&-");
        }

        return out;

    }

    /**
     * Called before any operation, this throws NullPointerException, because mTNResult is still
     * null.
     */
    public String getStrResult() {
        return mTNResult.toStringValue();
    }

    /**
     * Text that parses as a plain number is already seconds. Otherwise a space goes before each
     * unit key and the text is split on spaces: 1.5hr becomes "1.5 hr", giving 1.5 × 3600 = 5400
     * seconds.
     */
    public BigDecimal convertToSeconds() {
        BigDecimal r ;
        try {
            r = new BigDecimal(mStrTimeNumber);
        }
        catch (Exception e)
        {
            String str = mStrTimeNumber;
            str = str.replace(TimeStateMachine.Key.YEAR.strValue(), " " + TimeStateMachine.Key.YEAR.strValue());
            str = str.replace(TimeStateMachine.Key.DAY.strValue(), " " + TimeStateMachine.Key.DAY.strValue());
            str = str.replace(TimeStateMachine.Key.HOUR.strValue(), " " + TimeStateMachine.Key.HOUR.strValue());
            str = str.replace(TimeStateMachine.Key.MINUTE.strValue(), " " + TimeStateMachine.Key.MINUTE.strValue());
            str = str.replace(TimeStateMachine.Key.SECOND.strValue(), " " + TimeStateMachine.Key.SECOND.strValue());
            String[] strSplit = str.split(" ");
            // The number must come before the unit key. A bare unit splits into an empty first
            // piece, and BigDecimal throws NumberFormatException.
            BigDecimal number = new BigDecimal(strSplit[0]);
            String strUnit = strSplit[1];
            // A unit piece that matches no key keeps a factor of 1, so the number is taken as
            // seconds.
            BigDecimal secondsPerUnit = new BigDecimal("1");
            if (strUnit.equals(TimeStateMachine.Key.YEAR.strValue())){
                secondsPerUnit = SecondsPerYear;
            }
            else if (strUnit.equals(TimeStateMachine.Key.DAY.strValue())){
                secondsPerUnit = SecondsPerDay;
            }
            else if (strUnit.equals(TimeStateMachine.Key.HOUR.strValue())){
                secondsPerUnit = SecondsPerHour;
            }
            else if (strUnit.equals(TimeStateMachine.Key.MINUTE.strValue())){
                secondsPerUnit = SecondsPerMinute;
            }
            else if (strUnit.equals(TimeStateMachine.Key.SECOND.strValue())){
                secondsPerUnit = SecondsPerSecond;
            }
            r = number.multiply(secondsPerUnit);
        }
        return r;
    }

    private void P(String x) {
        System.out.println("TN: " + x);
    }
}
