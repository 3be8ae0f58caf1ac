# Prints the table of data_fx.dt (read by LunarDataTable.getYearRange): one line per solar-term year
# 1900-2048 and month 1-12 (month 1 = 寅月 from 立春 ... 12 = 丑月), "year;month;year ganzhi;year grid;month grid".
# A grid is the nine-palace flying-star chart, south on top, packed row by row into 9 digits.
# Standard nine-star rules: the year's centre star is 11 - year % 9 (wrapped into 1-9); the 寅月
# centre star is 8 in 子午卯酉 years, 5 in 辰戌丑未 years, 2 in 寅申巳亥 years, one less each month after.
GAN = "甲乙丙丁戊己庚辛壬癸"
ZHI = "子丑寅卯辰巳午未申酉戌亥"
LUO_SHU = [[4, 9, 2], [3, 5, 7], [8, 1, 6]]


def wrap(n):
    return (n - 1) % 9 + 1


def grid(center):
    return "".join(str(wrap(LUO_SHU[r][c] + center - 5)) for r in range(3) for c in range(3))


for year in range(1900, 2049):
    branch = (year - 4) % 12
    ganzhi = GAN[(year - 4) % 10] + ZHI[branch]
    year_star = wrap(11 - year % 9)
    first = {0: 8, 6: 8, 3: 8, 9: 8, 4: 5, 10: 5, 1: 5, 7: 5}.get(branch, 2)
    for month in range(1, 13):
        print("%d;%d;%s;%s;%s" % (year, month, ganzhi, grid(year_star), grid(wrap(first - (month - 1)))))
