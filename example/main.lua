-- A Corona app that uses every function of plugin.library and prints what each call returns.
local library = require "plugin.library"

print("showBanner before init:", library.showBanner())
print("init:", library.init())
print("loadInterstitial:", library.loadInterstitial())

-- Ads arrive later, so the app waits a second before it uses them.
timer.performWithDelay(1000, function()
	print("hasInterstitial:", library.hasInterstitial())
	while library.hasInterstitial() do
		print("showInterstitial:", library.showInterstitial())
	end
	print("showInterstitial:", library.showInterstitial())
	print("showAdmobInterstitial:", library.showAdmobInterstitial())
	print("showBanner:", library.showBanner())
	print("showSmallBanner:", library.showSmallBanner())
	print("showSmallBannerOnLeft:", library.showSmallBannerOnLeft())
	print("hideBanner:", library.hideBanner())
end)

print("ainit:", library.ainit())
print("LogEvent:", library.LogEvent("level_complete", { level_name = "forest", score = 1200, stars = "3", bonus = true }))
print("SetUserProperties:", library.SetUserProperties("favorite_animal", "fox"))
print("SetUserProperties without a value:", pcall(library.SetUserProperties, "favorite_animal"))
