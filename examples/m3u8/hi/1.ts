segment 1 of 3, ts data
