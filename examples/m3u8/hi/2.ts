segment 2 of 3, ts data
