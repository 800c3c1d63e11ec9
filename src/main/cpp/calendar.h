// The calendar of mmCal: Gregorian dates, the lunar calendar, 干支 and the 24 solar terms,
// all in China Standard Time (UTC+8), Gregorian dates with no year 0 (-1 is 1 BC).
#pragma once
#include <jni.h>
#include <string>

// One moment's calendar: the fields of the Kotlin class com.syrolia.mcalendar.CHNDate.
struct CalDate {
    int yearGongli = 0, monthGongli = 0, dayGongli = 0, hour = 0, min = 0, sec = 0;
    std::string yearNongliTD;
    int monthNongli = 0, dayNongli = 0, monthLeap = 0;
    std::string yearGanzhi, monthGanzhi, dayGanzhi, hourGanzhi;
};

// The ten stems and twelve branches, UTF-8, one character each.
extern const char *const kGan[10];
extern const char *const kZhi[12];

int calDaysInMonth(int year, int month);
// Consecutive day numbers: the difference of two is the days between the dates.
long calDayNumber(int year, int month, int day);
// A moment in CST seconds on calTermSec's scale, for ordering moments.
long long calSeconds(const CalDate &date);
// The number 0–59 of a two-character 干支 (甲子 0 … 癸亥 59), or -1.
int calGanzhiIndex(const std::string &ganzhi);
// The two-character 干支 of number index, taken mod 60 (0 甲子).
std::string calGanzhi(long long index);
// Every field of the moment given in CST.
CalDate calGetCHNDate(int year, int month, int day, int hour, int minute, int second);
// The moment, to the second, of solar term index (0 小寒 … 23 冬至) in Gregorian year `year`,
// in CST seconds and as a date.
long long calTermSec(int year, int index);
CalDate calGetJieqi(int year, int index);

// A new CHNDate holding date; the Gregorian fields of a CHNDate as a CalDate (the rest empty).
jobject calNewCHNDate(JNIEnv *env, const CalDate &date);
CalDate calReadCHNDate(JNIEnv *env, jobject chnDate);
