// { "framework": "Vue" }
module.exports = { page: "account-show" };
